/*
 * HTTP callback that prints the stored action plus a fixed failure or success suffix to standard
 * output, ignoring code, message and body.
 */
package com.dalterio.sdk.core.http;

import com.dalterio.sdk.core.interfaces.HttpCallBack;

class ReportCallback
  implements HttpCallBack
{
  final String action;

  ReportCallback(String action)
  {
    this.action = action;
  }
  
  @Override
  public void onFail(int code, String message) {
    System.out.println(this.action + "提交失败");
  }
  
  @Override
  public void onSuccess(String result) {
    System.out.println(this.action + "提交成功");
  }
}
