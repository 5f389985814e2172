// The library's one short example: JSON.from and JSON.to on a small object, then a GET through
// DataUtil.getFromDataAPI (by default against the stand-in stubs/DataApi.java) read with JSON.getNode.
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import name.britetec.data.DataUtil;
import name.britetec.json.JSON;

public class Example {
    public static class Forecast {
        public String city = "Paris";
        public Date day = new Date();
        public String note = "not for output";
    }

    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : "http://127.0.0.1:8765/forecast";
        JSON json = new JSON().setIgnoreProperties("note").setDateFormat("yyyy-MM-dd");

        String text = json.from(new Forecast());
        System.out.println("JSON.from: " + text);
        Forecast back = json.to(text, Forecast.class);
        System.out.println("JSON.to: city=" + back.city + ", day=" + back.day);

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("city", "Paris");
        params.put("days", 3);
        String answer = DataUtil.getFromDataAPI(url, params, "demo-key");
        System.out.println("DataUtil.getFromDataAPI: " + answer);
        System.out.println("JSON.getNode(answer, \"city\"): " + json.getNode(answer, "city"));
    }
}
