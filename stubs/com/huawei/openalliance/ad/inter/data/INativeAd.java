// Stand-in for the ads SDK's native ad (not served by any registry).
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {
    List<ImageInfo> getImageInfos();

    /**
     * 3 and 103 are image ads.
     */
    int getCreativeType();

    String getTitle();

    String getLabel();
}
