/*
 * Serializable event with no fields; only its type carries meaning to whoever receives it.
 */
package com.selvolio.needu.module.lover.model.event;

import java.io.Serializable;

public class CPPChooseEvent implements Serializable {
}
