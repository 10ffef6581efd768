// Stand-in for the LoggingInterceptor library (com.ihsanbal.logging), which no registry here serves.
package com.ihsanbal.logging;

public enum Level { NONE, BASIC, HEADERS, BODY }
