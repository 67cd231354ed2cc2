/*
 * Holds the app's shared constants: upgrade file names and server locations, the SharedPreferences
 * file name, the app directory, integer codes for tagging gateway replies, JSON command templates,
 * and string values for each kind of device. The templates are meant for String.format: in nearly
 * all of them callid is the first placeholder and method, where it is a placeholder, is the
 * second. The caller must pass the remaining values in the order the placeholders appear, because
 * too few arguments make String.format throw MissingFormatArgumentException. Most fields other
 * than the int codes and device strings are public static and not final, so any code can reassign
 * them and every later reader sees the new value.
 */
package com.fenbevel.palals;

// 这个类放置各种程序中需要使用的常量。
public class FenbeVelConst {
	
	
	// 应用包名
	public static String APK_PACKAGE_NAME = "com.fenbevel.palals_js";

	// 升级文件的版本号json
	public static final String APK_UPGRADE_VERJSON = "apk_version.json";
	// 服务器地址
	public static String UPGRADE_SERVER_URL = "http://203.0.113.10/download_yipc/";
	// 网关固件服务器地址
	public static String PALALS_UPGRADE_SERVER_URL = "http://203.0.113.1/download_yipc/";
	// 网关版本信息文件地址
	public static String PALALS_VERSION_URL = "http://203.0.113.10/download_palals/palals_version.json";
	// APK升级包
	public static final String APK_UPGRADE_FILE = "Palals-JS.apk";

	// 固件升级文件的版本号json
	public static final String PALALS_UPGRADE_VERJSON = "palals_version.json";
	// 固件升级文件
	public static final String PALALS_UPGRADE_FIRMWARE = "palals.zip";
	// 升级服务器地址错误
	public static final int PALALS_UPGRADE_URL_ERROR = -1;
	// 检查是否需要升级的结果返回
	public static final int PALALS_UPGRADE_CHECK_SUCCESS = 1;
	// 服务器无法连接，网络错误
	public static final int PALALS_UPGRADE_NETWORK_ERROR = -2;
	// SharedPreference使用
	public static final String SP_PALALS_FILE = "sp_palals";
	// app目录
	public static final String APP_DIR = "/StarxPalals/";

	// 是否是ALL Message到一起显示(false表示的是JSW-untreated和JSW-all还有入侵报警分开显示)
	public static boolean isAllMessageInOne = true;
	
	// 关于设备的一些常量
	public static  String DeviceToken = "XGDeivceToken";

	// 搜索网关的UDP广播地址
	public static String SEARCH_BROADCAST_ADDRESS = "255.255.255.255";

	// 初始化得到socket连接后，利用JS脚本给主机发指令
	/**
	 * 获取设备树的命令: { "callid" : "", "method" : "devicejsontree", "param": {},
	 * "option": { } }
	 */
	// 这里的%s依次为callid, method, name, 父节点的id, fullmodelno, bind
	public static String PALALS_CMD_ADD_GROUP = "{\"callid\":%s,\"method\":\"%s\",\"param\":{\"name\":\"%s\",\"parent\":\"%s\",\"fullmodelno\":\"%s\",\"bind\":\"%s\",\"tosaveintodb\":true},\"option\":{}}";
	/**
	 * Takes five values: callid, method, name, parent, child. Here callid is not quoted, so it
	 * must already be valid JSON such as a number; a plain word would produce invalid JSON.
	 */
	public static String PALALS_CMD_MODIFY_GROUP_NAME = "{\"callid\":%s,\"method\":\"%s\",\"param\":{\"name\":\"%s\",\"parent\":\"%s\",\"child\":\"%s\",\"tosaveintodb\":true},\"option\":{}}";
	/**
	 * The method name is fixed, so only the callid is filled in, again unquoted.
	 */
	public static String PALALS_CMD_DEVICE_JSON_TREE = "{\"callid\":%s,\"method\":\"devicejsontree\",\"param\":{},\"option\":{}}";
	/**
	 * Takes ten values in this order: callid, method, action, busname, actionid, result_varname,
	 * mode, nodeid, name, fullmodelno. String.format does no JSON escaping, so a double quote or
	 * backslash inside any value would break the message.
	 */
	public static String PALALS_CMD_ADD_ITEM_MATCH = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"action\":\"%s\",\"busname\":\"%s\",\"actionid\":\"%s\",\"result_varname\":\"%s\",\"mode\":\"%s\",\"nodeid\":\"%s\",\"name\":\"%s\",\"fullmodelno\":\"%s\"},\"option\":{}}";
	/**
	 * Only callid, method and key are filled in, and the message has no option object, unlike the
	 * other templates.
	 */
	public static String PALALS_CMD_ADD_ITEM_GETMATCHVALUE = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"key\":\"%s\"}}";
	/**
	 * Takes ten values: callid, method, name, seat, busname, fullmodelno, bind, nodeid, parent,
	 * addarm. The tosaveintodb flag is fixed to true in both param and option.
	 */
	public static String PALALS_CMD_ADD_ITEM_ADD = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"name\":\"%s\",\"seat\":\"%s\",\"busname\":\"%s\",\"fullmodelno\":\"%s\",\"bind\":\"%s\",\"nodeid\":\"%s\",\"tosaveintodb\":true,\"parent\":\"%s\",\"addarm\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";

	// 添加设备到二维码界面的元素
	public static String PALALS_CMD_ADD_ITEM_ADD_QRCODE = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"name\":\"%s\",\"seat\":\"%s\",\"busname\":\"%s\",\"fullmodelno\":\"%s\",\"bind\":\"%s\",\"nodeid\":\"%s\",\"tosaveintodb\":true,\"parent\":\"%s\",\"addarm\":\"%s\",\"value\":\"%s\",\"action\":\"%s\"},\"option\":{\"tosaveintodb\":true,\"qrcode\":true}}";
	/**
	 * Takes thirteen values: callid, method, name, seat, busname, fullmodelno, bind, nodeid,
	 * parent, child, addarm, value, action. Compared with the add templates, it adds child between
	 * parent and addarm, so argument lists built for an add command will shift by one if reused
	 * here.
	 */
	public static String PALALS_CMD_UPDATE_ITEM = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"name\":\"%s\",\"seat\":\"%s\",\"busname\":\"%s\",\"fullmodelno\":\"%s\",\"bind\":\"%s\",\"nodeid\":\"%s\",\"tosaveintodb\":true,\"parent\":\"%s\",\"child\":\"%s\",\"addarm\":\"%s\",\"value\":\"%s\",\"action\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Takes seven values: callid, method, name, fullmodelno, bind, parent, child. It has no seat,
	 * busname or nodeid.
	 */
	public static String PALALS_CMD_UPDATE_GROUP = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"name\":\"%s\",\"fullmodelno\":\"%s\",\"bind\":\"%s\",\"tosaveintodb\":true,\"parent\":\"%s\",\"child\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Takes eleven values: callid, method, id, busname, seat, fullmodelno, name, parent, bind,
	 * nodeid, child. Note that busname comes before seat here, the reverse of the add templates.
	 */
	public static String PALALS_CMD_REMOVE_ITEM = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"busname\":\"%s\",\"seat\":\"%s\",\"fullmodelno\":\"%s\",\"name\":\"%s\",\"parent\":\"%s\",\"tosaveintodb\":true,\"bind\":\"%s\",\"nodeid\":\"%s\",\"child\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Takes exactly the same eleven arguments in the same order as PALALS_CMD_REMOVE_ITEM; it
	 * differs only by the fixed qrcode:true in option. That lets a caller switch between the two
	 * with one argument list.
	 */
	public static String PALALS_CMD_REMOVE_ITEM_QRCODE = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"busname\":\"%s\",\"seat\":\"%s\",\"fullmodelno\":\"%s\",\"name\":\"%s\",\"parent\":\"%s\",\"tosaveintodb\":true,\"bind\":\"%s\",\"nodeid\":\"%s\",\"child\":\"%s\"},\"option\":{\"tosaveintodb\":true, \"qrcode\":true}}";
	/**
	 * Takes eight values: callid, method, id, fullmodelno, name, parent, bind, child. It has no
	 * busname, seat or nodeid.
	 */
	public static String PALALS_CMD_REMOVE_GROUP = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"fullmodelno\":\"%s\",\"name\":\"%s\",\"parent\":\"%s\",\"tosaveintodb\":true,\"bind\":\"%s\",\"child\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";

	// 单电灯对应的JS命令
	public static String PALALS_CMD_LIGHT = "{}";
	// 单调光
	public static String PALALS_CMD_DIMMER = "{}";
	// 单插座对应的JS命令
	public static String PALALS_CMD_SLOT = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"action\":\"OnOff\",\"value\":\"%s\",\"bind\":\"%s\",\"busname\":\"%s\",\"fullmodelno\":\"%s\"},\"option\":{}}";
	// 门铃
	public static String PALALS_CMD_DOORBELL = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"action\":\"OnOff\",\"value\":\"On\",\"bind\":\"%s\",\"busname\":\"%s\",\"fullmodelno\":\"%s\"},\"option\":{}}";
	// 添加摄像头
	public static String PALALS_CMD_ADD_CAMERA = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"group\":\"\",\"did\":\"%s\",\"user\":\"%s\",\"name\":\"%s\",\"password\":\"%s\",\"seat\":\"%s\",\"busname\":\"p2p\",\"fullmodelno\":\"%s\",\"bind\":\"%s\",\"tosaveintodb\":true,\"parent\":\"%s\",\"addarm\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Takes twelve values: callid, method, did, user, name, password, seat, fullmodelno, bind,
	 * parent, child, addarm. That is the add-camera list with child inserted before addarm. The
	 * group value stays an empty string and busname stays p2p.
	 */
	public static String PALALS_CMD_MODIFY_CAMERA = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"group\":\"\",\"did\":\"%s\",\"user\":\"%s\",\"name\":\"%s\",\"password\":\"%s\",\"seat\":\"%s\",\"busname\":\"p2p\",\"fullmodelno\":\"%s\",\"bind\":\"%s\",\"tosaveintodb\":true,\"parent\":\"%s\",\"child\":\"%s\",\"addarm\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	// 增加ArmingModel
	public static String PALALS_CMD_ADD_ARMMODEL = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"name\":\"%s\",\"enable\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Needs only callid, method and the model id.
	 */
	public static String PALALS_CMD_REMOVE_ARMMODEL = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * The third placeholder becomes the property name inside param, not its value. For example,
	 * the arguments ("7", m, "enable", "true") produce param {"enable":"true"}.
	 */
	public static String PALALS_CMD_OPEN_CLOSE_ARMMODEL = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"%s\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Same idea as the template above, but with two name/value pairs, so it takes six arguments:
	 * callid, method, key1, value1, key2, value2.
	 */
	public static String PALALS_CMD_CHANGE_ARMMODEL_STATUS = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"%s\":\"%s\",\"%s\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Takes callid, method, id and name; it renames a model without sending enable.
	 */
	public static String PALALS_CMD_CHANGE_ARMMODEL = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"name\":\"%s\"},\"option\":{\"tosaveintodb\":true}}";
	// 给ArmingModel添加成员
	public static String PALALS_CMD_ADD_ARM_SOURCE = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"source\":{\"%s\":{\"name\":\"%s\",\"id\":\"%s\",\"value\":\"%s\",\"action\":\"%s\",\"bind\":\"%s\"}}},\"option\":{\"tosaveintodb\":true}}";
	/**
	 * Takes nine values: callid, method, model id, the key under source, then name, id, value,
	 * action, bind. The shape is identical to PALALS_CMD_ADD_ARM_SOURCE, so the method argument
	 * alone tells the gateway whether to add or remove.
	 */
	public static String PALALS_CMD_REMOVE_ARM_SOURCE = "{\"callid\":\"%s\",\"method\":\"%s\",\"param\":{\"id\":\"%s\",\"source\":{\"%s\":{\"name\":\"%s\",\"id\":\"%s\",\"value\":\"%s\",\"action\":\"%s\",\"bind\":\"%s\"}}},\"option\":{\"tosaveintodb\":true}}";
	// 联动的开关
	public static String PALALS_CMD_GET_LINKTABLE = "{\"callid\":\"%s\",\"method\":\"getValueByKey\",\"param\":{\"key\":\"linktable\"},\"option\":{}}";
	/**
	 * Takes callid plus a value for the nouse field, which fills a quoted string.
	 */
	public static String PALALS_CMD_GET_ARMING_CFG = "{\"callid\":\"%s\",\"method\":\"getArmingConfig\",\"param\":{\"nouse\":\"%s\"},\"option\":{}}";
	/**
	 * The second placeholder is inserted without quotes as the whole param, so the caller must
	 * pass a complete JSON object such as {"a":1}.
	 */
	public static String PALALS_CMD_SET_ARMING_CFG = "{\"callid\":\"%s\",\"method\":\"setArmingConfig\",\"param\":%s,\"option\":{}}";
	public static String PALALS_CMD_CLEAR_LINK_RULE = "{\"callid\":\"%s\",\"method\":\"clearLink\",\"param\":{\"clear\":\"%s\"},\"option\":{}}";
	/**
	 * The newlink value is inserted unquoted, so it must already be serialized JSON, for example
	 * an array or object of link rules.
	 */
	public static String PALALS_CMD_ADD_ALL_LINK_RULE = "{\"callid\":\"%s\",\"method\":\"addAllLink\",\"param\":{\"newlink\":%s},\"option\":{}}";
	/**
	 * As with addLink below, param is the raw JSON the caller supplies. The remove and add
	 * messages differ only in their method names.
	 */
	public static String PALALS_CMD_DELETE_ONE_LINK_RULE = "{\"callid\":\"%s\",\"method\":\"removeLink\",\"param\":%s,\"option\":{}}";
	public static String PALALS_CMD_ADD_ONE_LINK_RULE = "{\"callid\":\"%s\",\"method\":\"addLink\",\"param\":%s,\"option\":{}}";

	// EVENT LIST RULE
	public static String PALALS_CMD_GET_EVENT_LIST_RULE = "{\"callid\":\"%s\",\"method\":\"getEventList\",\"param\":{\"id\":\"%s\"},\"option\":{}}";
	/**
	 * The eventids value is inserted unquoted, so a JSON array such as ["a","b"] must be passed as
	 * its string text.
	 */
	public static String PALALS_CMD_GET_MULTIPLE_EVENTLIST_RULE = "{\"callid\":\"%s\",\"method\":\"getEventListMultiple\",\"param\":{\"eventids\":%s},\"option\":{}}";
	/**
	 * The itemid value is quoted, but eventtime is inserted raw, so it has to be a JSON number or
	 * a value with its own quotes.
	 */
	public static String PALALS_CMD_ARM_CONTROL_EVENTLIST_RULE = "{\"callid\":\"%s\",\"method\":\"updateEventCheckState\",\"param\":{\"itemid\":\"%s\",\"eventtime\":%s},\"option\":{}}";
	/**
	 * Takes the same two values as updateEventCheckState: a quoted itemid and a raw eventtime.
	 */
	public static String PALALS_CMD_DELETE_EVENTLIST_RULE = "{\"callid\":\"%s\",\"method\":\"removeEvent\",\"param\":{\"itemid\":\"%s\",\"eventtime\":%s},\"option\":{}}";

	// 修改密码
	public static String PALALS_CMD_CHANGE_PASSWORD = "{\"callid\":\"%s\",\"method\":\"modifyPassword\",\"param\":{\"gateway_password\":\"%s\"},\"option\":{}}";

	// 获取已经存在的IPN Events
	public static String PALALS_CMD_GET_IPN_EVENTS = "{\"callid\":%s,\"method\":\"getPalalsIPNEvents\",\"param\":{},\"option\":{}}";
	// 获取事件的token
	public static String PALALS_CMD_GET_IPN_EVENTS_TOKEN = "{\"callid\":%s,\"method\":\"getEventsTokens\",\"param\":%s,\"option\":{}}";
	// 获取IPN订阅的token
	public static String PALALS_CMD_GET_IPN_SUBSCRIBE_TOKEN = "{\"callid\":%s,\"method\":\"getEventScribeToken\",\"param\":{},\"option\":{}}";

	// 发送固件升级指令
	public static String PALALS_CMD_SEND_FIRMWARE_INFO = "{\"callid\":\"%s\",\"method\":\"firmWareUpgrade\",\"param\":{\"version\":\"%s\",\"md5\":\"%s\",\"url\":\"%s\"},\"option\":{}}";

	// 相关请求返回的request code
	public static final int MSG_GET_EVENTLIST_MULTIPLE_RSP = 2; // 返回请求历史信息

	/**
	 * Codes 1 to 4 and 10 to 23 are all distinct in this class. That lets one handler switch on
	 * the code to tell apart the reply types.
	 */
	public static final int PALALS_CMD_GET_IPN_SUBSCRIBE_TOKEN_RSP = 3; // 给主机设备发送IPN订阅后的token
	public static final int PALALS_CMD_CHANGE_PASSWORD_RSP = 4; // 返回修改密码的命令

	/**
	 * The control reply codes that follow start just above this value: the slot reply is 11 and
	 * the QR-code add reply is 12.
	 */
	public static final int MSG_CONTROL_RSP_BASE = 10;
	public static final int MSG_CONTROL_SLOT_RSP = 11;
	public static final int ADD_ITEM_QRCODE_CMD_RSP = 12;

	// 收到主机返回的，发送给主机去删除UI界面的item时，主机返回的信息
	public static final int MSG_UI_REMOVE_ITEM_RSP = 13;
	// 收到主机返回的，发送给主机去修改UI界面的item时，主机返回的信息
	public static final int UPDATE_ITEM_CMD_RSP = 14;
	// 操作，修改ArmingModel指令的返回
	public static final int OPERATE_ARMMODEL_CMD_RSP = 15;
	// 增加ArmingModel指令的返回
	public static final int ADD_ARMMODEL_CMD_RSP = 16;
	// 修改ArmingModel指令的返回
	public static final int MODIFY_ARMMODEL_CMD_RSP = 18;
	// 删除ArmingModel指令的返回
	public static final int REMOVE_ARMMODEL_CMD_RSP = 17;
	/**
	 * MODIFY_ARMMODEL_CMD_RSP is 18 and REMOVE_ARMMODEL_CMD_RSP is 17, so the numbers do not
	 * follow declaration order. New codes should be checked against the whole list, not only the
	 * last line.
	 */
	public static final int REMOVE_LINKSOURCE_CMD_RSP = 19;
	public static final int ADD_LINKSOURCE_CMD_RSP = 20;
	public static final int UPDATE_EVENT_STATUS_RSP = 21;
	public static final int DELETE_EVENTLIST_RSP = 22;

	/**
	 * 23 is the highest reply code here, so 24 is the next unused value.
	 */
	public static final int SEND_FIRMWARE_INFO_RSP = 23;

	// 存储接收到的设备树形图的命令结果
	public static final int MSG_UI_SAVE_DEVICE_JSON_TREE = 1;

	
	/**
	 * These are the two labels named in the isAllMessageInOne comment. When that flag is false,
	 * they are shown separately from intrusion alarms.
	 */
	public static final String ITEM_UNTREATED = "JSW-untreated";
	public static final String ITEM_ALL = "JSW-all";

	// 门磁锁的相关条目
	public static final String ITEM_GATEMAGLOCK_FULLMODELNO = "YCF208MC-1527-433";
	/**
	 * Several gate lock values share the same text: DEFAULT, STATE_ON and _b are all "Open". A
	 * string compare therefore cannot tell these constants apart.
	 */
	public static final String ITEM_GATEMAGLOCK_TYPE = "Trigger";
	public static final String ITEM_GATEMAGLOCK_NAME = "GateMaglock";
	public static final String ITEM_GATEMAGLOCK_ACTION = "OpenClose";
	public static final String ITEM_GATEMAGLOCK_DEFAULT = "Open";
	public static final String ITEM_GATEMAGLOCK_STATE_ON = "Open";
	public static final String ITEM_GATEMAGLOCK_STATE_OFF = "Close";
	/**
	 * Same text as ITEM_GATEMAGLOCK_STATE_ON.
	 */
	public static final String ITEM_GATEMAGLOCK_b = "Open";

	/**
	 * The slot's states are On and Off, which match the value placeholder that PALALS_CMD_SLOT
	 * pairs with action OnOff.
	 */
	public static final String ITEM_SLOT_FULLMODELNO = "SK-5808A-1B";
	public static final String ITEM_SLOT_TYPE = "Trigger";
	public static final String ITEM_SLOT_NAME = "Slot";
	public static final String ITEM_SLOT_STATE_ON = "On";
	public static final String ITEM_SLOT_STATE_OFF = "Off";

	// Camera的一些相关条目
	public static final String ITEM_CAMERA_NAME = "Camera";
	/**
	 * The camera's name and type constants hold the same text, Camera.
	 */
	public static final String ITEM_CAMERA_TYPE = "Camera";
	public static final String ITEM_CAMERA_FULLMODELNO = "STARX-Camera-0001";
	
	// 门铃的相关条目
	public static final String ITEM_DOORBELL_FULLMODELNO = "STARX-DoorBell-0001";
	/**
	 * The doorbell's type is Contact, while the slot, shake, PIR, gas, watch and button types here
	 * are Trigger.
	 */
	public static final String ITEM_DOORBELL_TYPE = "Contact";
	public static final String ITEM_DOORBELL_NAME = "DoorBell";
	public static final String ITEM_DOORBELL_STATE_ON = "On";
	public static final String ITEM_DOORBELL_STATE_OFF = "Off";

	// Shake的一些相关条目
	public static final String ITEM_SHAKE_NAME = "Shake";
	public static final String ITEM_SHAKE_TYPE = "Trigger";
	public static final String ITEM_SHAKE_FULLMODELNO = "STARX-Shake-0001";
	/**
	 * Shake uses On and Off for its states, like the slot and doorbell.
	 */
	public static final String ITEM_SHAKE_STATE_ON = "On";
	public static final String ITEM_SHAKE_STATE_OFF = "Off";

	/**
	 * ITEM_PIRTYPE has no underscore before TYPE, unlike the slot, camera and doorbell names.
	 */
	public static final String ITEM_PIRTYPE = "Trigger";
	public static final String ITEM_PIR_FULLMODELNO = "YCF100A-HW-05";
	public static final String ITEM_PIR_STATE_ON = "On";
	public static final String ITEM_PIR_STATE_OFF = "Off";
	public static final String ITEM_PIR_NAME = "PIR";
	public static final String ITEM_PIR_DEFAULT = "On";
	/**
	 * Same text as ITEM_PIR_DEFAULT and ITEM_PIR_STATE_ON.
	 */
	public static final String ITEM_PIR_4 = "On";
	public static final String ITEM_PIR_ACTION = "Any";

	/**
	 * The gas alarm's action is OnOff, and On and Off are its two values.
	 */
	public static final String ITEM_GASTYPE = "Trigger";
	public static final String ITEM_GAS_FULLMODELNO = "YCF100D-RQ-433-1527";
	public static final String ITEM_GAS_NAME = "Gas Alarm";
	public static final String ITEM_GAS_ACTION = "OnOff";
	public static final String ITEM_GAS_DEFAULT = "On";
	public static final String ITEM_GAS_CLOSE = "Off";
	/**
	 * Same text as ITEM_GAS_DEFAULT.
	 */
	public static final String ITEM_GAS_3 = "On";
	
	// 紧急手表
	public static final String ITEM_WATCHTYPE = "Trigger";
	/**
	 * The panic watch follows the gas alarm's pattern: action OnOff, On by default, Off as its
	 * close value.
	 */
	public static final String ITEM_WATCH_FULLMODELNO = "YCF-JJAN-02";
	public static final String ITEM_WATCH_NAME = "PanicWatch";
	public static final String ITEM_WATCH_ACTION = "OnOff";
	public static final String ITEM_WATCH_DEFAULT = "On";
	public static final String ITEM_WATCH_CLOSE = "Off";
	public static final String ITEM_WATCH_2 = "On";
	
	// 温度传感器
	public static final String ITEM_TEMPERATURETYPE = "TemperatureHumidity";
	/**
	 * The temperature sensor's name and type constants hold the same text, TemperatureHumidity.
	 */
	public static final String ITEM_TEMPERATURE_FULLMODELNO = "STARX-Temperature-Humidity-0001";
	public static final String ITEM_TEMPERATURE_NAME = "TemperatureHumidity";
	public static final String ITEM_TEMPERATURE_ACTION = "OnOff";
	public static final String ITEM_TEMPERATURE_DEFAULT = "On";

	// ARM按钮
	public static final String ITEM_BUTTON_FULLMODELNO = "YCFSOS-03B-1527-433";
	/**
	 * The button's name and its action both hold ARM Remote. ARM, DISARM and SOS are its three
	 * named states.
	 */
	public static final String ITEM_BUTTON_TYPE = "Trigger";
	public static final String ITEM_BUTTON_NAME = "ARM Remote";
	public static final String ITEM_BUTTON_ACTION = "ARM Remote";
	public static final String ITEM_BUTTON_STATE_ARM = "ARM";
	public static final String ITEM_BUTTON_STATE_DISARM = "DISARM";
	public static final String ITEM_BUTTON_STATE_SOS = "SOS";
	/**
	 * STATE_ON is SOS, the same text as ITEM_BUTTON_STATE_SOS, so the two cannot be told apart by
	 * value.
	 */
	public static final String ITEM_BUTTON_STATE_ON = "SOS";
	/**
	 * This value is lowercase, and Java string equals is case sensitive. A compare against the Off
	 * used by the slot, shake or PIR will therefore not match.
	 */
	public static final String ITEM_BUTTON_STATE_OFF = "off";
	
}
