package tw.callevex.billing.core.design.basic.presenters.extend.interfaces;

/**
 * Describe: 此接口是控制碎片切换的
 *
 **/
public interface IFragmentMangerPresenter {
}
