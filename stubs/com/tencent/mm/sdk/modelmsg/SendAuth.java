// Stand-in for the old WeChat SDK: the sign-in request a WeChat app would answer.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
