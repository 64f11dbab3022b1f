/*
 * Data holder for NetworkInfoReader; type and subType hold the platform's network type codes.
 */
package com.selvolio.needu.common.util.diagnostic;

public class NetworkSnapshot {

    public String typeName;
    public int type;
    public int subType;
}
