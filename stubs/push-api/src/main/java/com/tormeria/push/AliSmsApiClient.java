/*
 * Stand-in for com.tormeria.push.AliSmsApiClient of the push centre's API jar (byh-push-center).
 * mylt extends it (feign/IAliSmsApiClient) but calls none of its methods, so it declares none.
 */
package com.tormeria.push;

public interface AliSmsApiClient {
}
