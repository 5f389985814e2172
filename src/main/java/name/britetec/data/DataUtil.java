/*
 * Sends an HTTP GET to a data API and returns the response body as text. Every public overload
 * delegates to the first, which builds the final URL with encodeUrl and encode, runs the request
 * on its own client and returns an empty string on any IOException.
 */
package name.britetec.data;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public final class DataUtil {

    /**
     * 从第三方api获取数据
     * @param urlStr       形如http://...的url
     * @param requestParams 请求url上拼接的参数
     * @param keyName       api-key参数名
     * @param keyValue      api-key参数值
     * @return 接口返回的内容, 请求失败时为空字符串
     */
    public static String getFromDataAPI(String urlStr , Map<String , Object> requestParams , String keyName , String keyValue){
        // Returned as the empty string when building the URL or running the request throws an
        // IOException.
        String result = "";

        // Each call creates its own client and closes it on exit, so calls share no connection
        // state.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpGet get = new HttpGet(encodeUrl(urlStr , requestParams , keyName , keyValue));
            CloseableHttpResponse response = httpClient.execute(get);
            result = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }catch (IOException e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 使用名为key的api-key参数请求api
     * @param urlStr 形如http://...的url
     * @param requestParams 请求url上拼接的参数
     * @param key api-key参数值
     * @return 接口返回的内容
     */
    public static String getFromDataAPI(String urlStr , Map<String, Object> requestParams , String key){
        // The key is sent as a query parameter literally named "key".
        return getFromDataAPI(urlStr , requestParams , "key" , key);
    }

    /**
     * 地址后跟请求参数（部分接口不需要api-key）
     * @param urlStr 形如http://...的url
     * @param requestParams 请求url上拼接的参数
     * @return 接口返回的内容
     */
    public static String getFromDataAPI(String urlStr , Map<String,Object> requestParams){
        // An empty keyName makes encodeUrl add no key parameter.
        return getFromDataAPI(urlStr , requestParams ,"" , "");
    }

    /**
     * 仅api地址,不添加请求参数
     * @param urlStr 形如http://...的url地址
     * @return 接口返回的内容
     */
    public static String getFromDataAPI(String urlStr){
        // A null map makes encodeUrl skip the extra parameters.
        return getFromDataAPI(urlStr , null , "" , "");
    }

    /**
     * 将给定的url和参数拼接成最后形如http://...?param=paramValue的形式
     * @param urlStr 形如http://...的url
     * @param requestParams 请求的api地址上拼接其他参数
     * @return 返回拼接后的api地址
     */
    private static String encodeUrl(String urlStr , Map<String, Object> requestParams , String keyName , String keyValue) throws UnsupportedEncodingException {
        // urlStr is copied unencoded, and a null urlStr throws a NullPointerException that the
        // IOException catch does not handle.
        StringBuilder encodeUrl = new StringBuilder(urlStr);
        // 是否有api-key参数
        if(!Objects.isNull(keyName) && !keyName.isEmpty()) {
            encodeUrl.append(encodeUrl.indexOf("?") < 0 ? "?" : "&").append(encode(keyName) + "=").append(encode(keyValue));
        }

        // 是否有附加参数
        if(Objects.nonNull(requestParams)){
            for(Map.Entry<String , Object> param : requestParams.entrySet()){
                // Entries follow the map's iteration order, and a null value is written as "null".
                encodeUrl.append(encodeUrl.indexOf("?") < 0 ? "?" : "&").append(encode(param.getKey())).append("=").append(encode(param.getValue()));
            }
        }

        return encodeUrl.toString();
    }

    /**
     * 按UTF-8对url参数名或参数值编码
     */
    private static String encode(Object value) throws UnsupportedEncodingException {
        // This is form-style encoding, so a space becomes "+".
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8.name());
    }

    /**
     * Blocks instantiation, so only the static methods are used.
     */
    private DataUtil(){
    }
}
