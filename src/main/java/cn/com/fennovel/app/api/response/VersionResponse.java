/*
 * Typed reply whose data payload is parsed as a single Version.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Version;

public class VersionResponse extends AbstractResponse<Version> {
    public VersionResponse(Version version) {
        super(version);
    }
}
