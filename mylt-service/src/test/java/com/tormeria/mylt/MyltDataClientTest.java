/*
 * Starts the client from MyltDataClientExample against this test's own running service and calls
 * getEveryChanneliNumber twice. The first call must return the price of a seeded mylt_order row
 * grouped under its channel. The second call points at a port with nothing listening and must
 * return the fallback error.
 */
package com.tormeria.mylt;

import static org.assertj.core.api.Assertions.assertThat;

import com.tormeria.framework.response.BaseResponse;
import com.tormeria.mylt.example.MyltDataClientExample;
import com.tormeria.mylt.pojo.vo.ChannelesVO;
import com.tormeria.mylt.pojo.vo.ChannleRefundPriceVO;
import com.tormeria.mylt.pojo.vo.VariousChannelsVo;
import java.net.ServerSocket;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * mylt-client 的 MyltDataClient，按示例的设置启动：调本测试里运行的服务；连不上时答降级的错误。
 * 本模块的 application.yml 也在 classpath 上，示例的上下文不需要它的数据源
 */
class MyltDataClientTest extends MyltTestBase {

    @LocalServerPort
    int port;

    @Test
    void clientGetsTheChannelFiguresAndFallsBackWhenMyltCannotBeReached() throws Exception {
        // Old rows for app CLT17 are removed so that the channel total holds only the one inserted
        // order.
        jdbc.update("delete from mylt_order where app_code = 'CLT17'");
        // The order belongs to user 9017 and was created inside the query window, so channel K,
        // which lists that user, sums to 123.45.
        jdbc.update("insert into mylt_order (view_id, type, status, price, current_user_id, app_code, create_time)"
            + " values (uuid(), 10, 40, 123.45, 9017, 'CLT17', '2024-03-02 10:00:00')");
        VariousChannelsVo query = new VariousChannelsVo();
        query.setStartTime("2024-03-01");
        query.setFinishTime("2024-03-05");
        query.setAppCode("CLT17");
        ChannelesVO channel = new ChannelesVO();
        channel.setChanneleId("K");
        channel.setUserIds("9017");
        query.setList(List.of(channel));

        // try-with-resources closes each client context after its call.
        try (ConfigurableApplicationContext client = client(port)) {
            BaseResponse<List<ChannleRefundPriceVO>> response = client.getBean(MyltDataClient.class).getEveryChanneliNumber(query);
            assertThat(response.getCode()).isEqualTo("1");
            assertThat(response.getData()).extracting(vo -> vo.getChannleId() + " " + vo.getOrderNumberPrice()).containsExactly("K 123.45");
        }
        int closedPort;
        // Port 0 lets the system pick a free port; once the socket closes nothing listens there,
        // so the client call cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try (ConfigurableApplicationContext client = client(closedPort)) {
            assertThat(client.getBean(MyltDataClient.class).getEveryChanneliNumber(query))
                .extracting(BaseResponse::getCode, BaseResponse::getMsg).containsExactly("0", "服务调用失败");
        }
    }

    private static ConfigurableApplicationContext client(int port) {
        // The data source auto-configuration is excluded so that the client context starts without
        // a database.
        return MyltDataClientExample.start("--mylt.url=http://localhost:" + port,
            "--spring.autoconfigure.exclude=org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration");
    }
}
