/*
 * Provides the fallback implementation for the Feign client. When a remote call fails, OpenFeign
 * passes the failure to create, which builds a client that logs the cause and returns an error
 * response instead of throwing.
 */
package com.tormeria.mylt;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.framework.response.IError;
import com.tormeria.mylt.pojo.vo.ChannleRefundPriceVO;
import com.tormeria.mylt.pojo.vo.VariousChannelsVo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestBody;

@Component
public class MyltDataClientFallBack implements FallbackFactory<MyltDataClient> {

    /**
     * 打印降级异常使用的我日志对象
     */
    private static final Logger log = LoggerFactory.getLogger(MyltDataClientFallBack.class);

    @Override
    public MyltDataClient create(final Throwable throwable) {
        // A null throwable gives an empty cause, so the log line below still works.
        final String cause = throwable == null ? "" : throwable.getLocalizedMessage();
        // The anonymous client captures cause, so each failure gets its own instance.
        return new MyltDataClient() {
            @Override
            public BaseResponse<List<ChannleRefundPriceVO>> getEveryChanneliNumber(@RequestBody VariousChannelsVo variousChannelsVo) {
                log.info("失败原因: " + cause);
                // Callers must check for the FEIGN_FAIL error rather than expect an exception.
                return BaseResponse.error(IError.FEIGN_FAIL);
            }
        };
    }
}
