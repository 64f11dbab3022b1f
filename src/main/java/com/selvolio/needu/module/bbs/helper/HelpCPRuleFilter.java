/*
 * Adds nothing to BaseRuleFilter, so the same size checks apply unchanged.
 */
package com.selvolio.needu.module.bbs.helper;

public class HelpCPRuleFilter extends BaseRuleFilter  {
}
