package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.PurseModel;

/**
 * Holds a single PurseModel even though the parameter name is plural.
 */
public class PurseResponse extends AbstractResponse<PurseModel> {
    public PurseResponse(PurseModel purseModels) {
        super(purseModels);
    }
}
