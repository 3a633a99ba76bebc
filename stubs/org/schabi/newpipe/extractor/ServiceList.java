// Stand-in for NewPipeExtractor (not served by any registry): the one video service the app asks
// for, served by the stand-in web server.
package org.schabi.newpipe.extractor;

import java.util.Collections;
import java.util.List;

public final class ServiceList {
    public static final List<StreamingService> SERVICES =
            Collections.singletonList(new StreamingService(0, "YouTube"));

    private ServiceList() {
    }
}
