/*
 * Subject side of an observer pattern: adds and removes Observer instances, notifying one or all.
 */
package cn.com.fennovel.app.listener;

public interface RegisterInteface {

    //注册观察者
    void registerObserver(Observer observer);

    //移除观察者
    void removeObserver(Observer observer);

    //通知某个观察者更新
    void notifyTheObserver(Observer observer);

    //通知全部观察者更新
    void notifyAllObservers();
}
