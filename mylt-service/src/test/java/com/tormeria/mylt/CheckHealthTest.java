/*
 * Calls the order health endpoint and expects code "1", then checks that the database answers a
 * count on the order table.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;

import com.tormeria.framework.response.BaseResponse;
import org.junit.jupiter.api.Test;

class CheckHealthTest extends MyltTestBase {

    @Test
    void checkHealthAnswersSuccessFromTheDatabase() {
        BaseResponse<?> response = rest.getForObject("/api/order/check_health", BaseResponse.class);
        assertThat(response.getCode()).isEqualTo("1");
        assertThat(jdbc.queryForObject("select count(*) from mylt_order", Integer.class)).isNotNull();
    }
}
