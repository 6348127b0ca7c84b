package com.velvimex.hw.HD.ui.ftp.action;

/**
 * ActionManager里面管理的动作。
 */
public interface Action {
    
    /**
     * 执行具体的动作
     */
    public void execute();
    /**
     * 具体的操作类型
     */
    public int getOperationType();

}
