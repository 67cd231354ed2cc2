/*
 * Holds one static, unsynchronized list of initialized cameras that any code may read or change.
 */
package object.p2pipcam.system;

import java.util.ArrayList;

import object.p2pipcam.bean.CameraParamsBean;

/**
 * 全局变量：已初始化的摄像头列表
 */
public class SystemValue {
	public static ArrayList<CameraParamsBean> arrayList = new ArrayList<CameraParamsBean>();
}
