/*
 * Parameter type for the remark map pull; it carries no fields.
 */
package com.bralefen.user.net

class UserRemarkListPullParams
