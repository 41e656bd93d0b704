/*
 * Receives a creator code query; one of unBound, alreadyBound or error is called per reply.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.CreatorCodeData;

public interface QueryCreatorCodeCallback {

    // 未绑定情况
    void unBound(CreatorCodeData data);

    // 已绑定
    void alreadyBound(CreatorCodeData data);

    void error(String code, String message);
}
