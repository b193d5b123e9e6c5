/* Stand-in for the Umeng social SDK's SocializeEntity: the social service a call was made on. */
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) { this.descriptor = descriptor; }
    public String getDescriptor() { return descriptor; }
}
