/*
 * Typed reply for a PurseModel payload, with code, msg and success read by AbstractResponse.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.PurseModel;

/**
 * Holds a single PurseModel.
 */
public class PurseResponse extends AbstractResponse<PurseModel> {
    public PurseResponse(PurseModel purseModel) {
        super(purseModel);
    }
}
