/*
 * Marker interface that gives message-box actions the framework's Action type.
 */
package app.msgbox;

interface MsgAction extends com.tencent.ysdk.shell.framework.shower.Action {
}
