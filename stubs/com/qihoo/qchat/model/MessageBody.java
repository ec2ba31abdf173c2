// Stand-in for the QChat IM SDK's MessageBody: the content of a message; each kind is parceled by its own class.
package com.qihoo.qchat.model;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {
}
