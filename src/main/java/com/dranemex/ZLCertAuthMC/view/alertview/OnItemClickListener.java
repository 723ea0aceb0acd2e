package com.dranemex.ZLCertAuthMC.view.alertview;

/**
 * AlertView 按钮点击：position 为 others 按钮的下标（从 0 起，排在 destructive 之后），取消按钮为 -1
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
