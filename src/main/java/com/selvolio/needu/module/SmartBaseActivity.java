package com.selvolio.needu.module;

/**
 * Has no members of its own; it only provides a shared parent type over BaseActivity.
 */
public abstract class SmartBaseActivity extends BaseActivity {

}
