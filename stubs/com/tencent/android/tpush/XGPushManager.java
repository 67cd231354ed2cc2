/*
 * Stand-in for the XG push SDK (the XG push service isn't served): registering hands the
 * callback a fresh random device token.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onSuccess(UUID.randomUUID().toString().replace("-", ""), 0);
	}
}
