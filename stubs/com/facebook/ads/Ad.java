// Stand-in for the Facebook Audience Network SDK: what the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
