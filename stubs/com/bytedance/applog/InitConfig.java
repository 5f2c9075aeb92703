// Stand-in for ByteDance AppLog's InitConfig: it keeps what it is given as text for AppLog to print.
package com.bytedance.applog;

public class InitConfig {
    private final StringBuilder text;

    public InitConfig(String appId, String channel) {
        text = new StringBuilder("appId=" + appId + " channel=" + channel);
    }

    public void setUriConfig(int uriConfig) {
        text.append(" uriConfig=").append(uriConfig);
    }

    public void setEnablePlay(boolean enablePlay) {
        text.append(" enablePlay=").append(enablePlay);
    }

    public void setAbEnable(boolean abEnable) {
        text.append(" abEnable=").append(abEnable);
    }

    public void setAutoStart(boolean autoStart) {
        text.append(" autoStart=").append(autoStart);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
