/*
 * Runnable that OrderStore.scheduleRetry posts to start status polling; for each given order it
 * calls queryOrderWithRetries with a budget of 20 queries, all through one new RequestManager.
 */
package com.dalterio.sdk.core.model;

import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

class PendingOrdersTask
  implements Runnable
{
  final OrderStore owner;
  final List<PayInfoBean> orders;

  PendingOrdersTask(OrderStore owner, List<PayInfoBean> orders)
  {
    this.owner = owner;
    this.orders = orders;
  }
  
  @Override
  public void run() {
 
    RequestManager requestManager = new RequestManager(this.owner.context);
    
    // A null or empty list ends the run. For other lists the queries start back to back, without
    // waiting for replies.
    if ((this.orders == null) || (this.orders.size() == 0)) { return; }
    
    LogUtil.debug("当前订单数量：" + this.orders.size());
    
    Iterator<PayInfoBean> iterator = this.orders.iterator();
    while (iterator.hasNext()) {
      PayInfoBean orderEntity = iterator.next();
      String orderNo = orderEntity.getOrder_no();
      this.owner.queryOrderWithRetries(requestManager, 20, orderEntity, orderNo);
    }
  }
}
