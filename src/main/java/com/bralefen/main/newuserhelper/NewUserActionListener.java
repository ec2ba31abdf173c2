package com.bralefen.main.newuserhelper;

/** The answer of NewHelper.requestAction: the action, or null with the error number (0 on success). */
public interface NewUserActionListener {
    void onResult(NewUserActionBean bean, int errno);
}
