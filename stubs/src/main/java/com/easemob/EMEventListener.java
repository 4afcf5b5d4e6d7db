// Stand-in for EaseMob SDK's com.easemob.EMEventListener: told of chat events (new messages) on the thread that caused them.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
