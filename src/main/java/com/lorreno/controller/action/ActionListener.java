package com.lorreno.controller.action;

/**
 * Callbacks around an action's life. A true return from a callback stops what follows, as each
 * javadoc states.
 */
public interface ActionListener {

    /**
     * 实现此接口方法，返回该监听器是否监听该Action
     *
     * @param action 待监听的Action
     * @return 返回值为true，代表监听该Action，返回值为false，代表不监听该Action
     */
    boolean isListening(Action action);

    /**
     * 该Action将被执行。如果返回值为true，表示不执行该Action。
     *
     * @param action 待执行的Action
     * @return 是否需要拦截，如果拦截，返回true；否则返回false
     */
    boolean onWillHandle(Action action);

    /**
     * 该Action被取消时调用。返回是否需要拦截
     *
     * @param action 执行结束的Action
     * @return 返回true的时候，会中止该Action被取消的操作，返回false时，不会使得该Action实现正常被取消的结果
     */
    boolean onCancelled(Action action);

    /**
     * 该Action执行结束调用并返回是否需要拦截
     *
     * @param action 执行结束的Action
     * @return 返回true的时候，会中止该Action的后续回调结果，返回false时，不会使得该Action的回调结果发生改变
     */
    boolean onHandled(Action action);

    /**
     * 该Action执行过程中发生异常调用并返回是否需要拦截
     *
     * @param action 执行过程中发生异常的Action
     * @param e      发生异常的类型
     * @return 返回true的时候，会中止该Action的后续回调结果，返回false时，不会使得该Action的回调结果发生改变
     */
    boolean onException(Action action, Exception e);
}
