/*
 * Turns a TopicSpec into RequestData by indexing its entries by name and handing them, with the
 * base path, status and tag, to TopicCaseBuilder.
 */
package com.briverex.alliance.module.base.feature.core.config;

import androidx.annotation.NonNull;

import app.engine.data.CaseType;
import app.engine.data.TopicSpec;
import app.net.model.RequestData;
import com.briverex.alliance.base.data.topic.x.TopicVariation;
import com.briverex.alliance.core.topic.TopicCaseBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RequestFactory {

  @NonNull
  public static RequestData buildRequest(
          @NonNull String basePath, @NonNull TopicSpec ticket, boolean now) {
    CaseType status = ticket.getStatus();
    // A spec without a status is treated as REMOTE.
    if (status == null) {
      status = CaseType.REMOTE;
    }
    return new TopicCaseBuilder(basePath, toHeaderMap(ticket.getEntries()), now)
        .setCaseType(status)
        .setCaseId(ticket.getTag())
        .build();
  }

  public static Map<String, TopicVariation<?>> toHeaderMap(List<TopicVariation<?>> headers) {
    Map<String, TopicVariation<?>> headerMap = new HashMap<>();
    // Null or empty input yields an empty map; entries sharing a name keep only the last one in
    // list order.
    if (headers != null && headers.size() > 0) {
      for (TopicVariation<?> criterion : headers) {
        headerMap.put(criterion.getName(), criterion);
      }
    }
    return headerMap;
  }
}
