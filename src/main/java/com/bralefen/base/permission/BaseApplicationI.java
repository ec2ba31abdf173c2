/*
 * Contract for an application object with one base-initialization entry point.
 */
package com.bralefen.base.permission;

public interface BaseApplicationI {
    void initBaseApplication();
}
