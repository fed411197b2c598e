// Stand-in for an ad server's native ad (not served by any registry): an image ad of the slot.
package com.huawei.openalliance.ad.inter.data;

import java.util.Collections;
import java.util.List;

public class NativeAd implements INativeAd {

    private final String slotId;

    public NativeAd(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        return Collections.singletonList(new ImageInfo("https://ads.invalid/" + slotId + ".png"));
    }

    @Override
    public int getCreativeType() {
        return 3;
    }

    @Override
    public String getTitle() {
        return "Ad " + slotId;
    }

    @Override
    public String getLabel() {
        return "AD";
    }
}
