// Stand-in for the Amazon in-app purchasing SDK (see the README).
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED, UNAVAILABLE }
