package com.briverex.alliance.module.base.callback;

/**
 * 时长统计回调
*
  */
  public interface DurationReportListener {
      /**
       * 时长回调
       */
      void onDurationReported(long duration);

  }
