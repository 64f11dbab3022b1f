/*
 * Constants with no codes or labels; only name and ordinal identify each.
 */
package com.melvevan.libs.constant;

public enum FeatureKind {

    NEW_REPORT,
    GAME,
    COMIC,
    GHOST_STORY,
    VOICE,
    OFF_SINGLE,
    GAY_LOVE,
    SHOW_PHOTO,
    PAPAPA,
    BA_PI,
    USER_MANAGER
}
