// TEMPORARY placeholder by the lead; helper hb replaces this file.
package com.github.gzuliyujiang.oaid;
public interface IGetter { void onOAIDGetComplete(String r); void onOAIDGetError(Exception e); }
