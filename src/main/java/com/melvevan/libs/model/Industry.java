package com.melvevan.libs.model;

import java.io.Serializable;

/**
 * The industry of a Job.
 */
public class Industry implements Serializable {
    private static final long serialVersionUID = 1L;
}
