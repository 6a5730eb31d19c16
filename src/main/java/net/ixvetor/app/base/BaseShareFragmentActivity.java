package net.ixvetor.app.base;

/**
 * 可分享页面的 FragmentActivity 基础类，与 BaseFragmentActivity 一样登记到 AppManager
 */
public abstract class BaseShareFragmentActivity extends BaseFragmentActivity {
}
