// Stand-in for the XG push SDK (com.tencent.android.tpush): plain, does nothing.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
