/*
 * Serializable event with no fields, so instances carry nothing beyond their type.
 */
package com.selvolio.needu.module.user.model;

import java.io.Serializable;

public class GroupShowEvent implements Serializable {
}
