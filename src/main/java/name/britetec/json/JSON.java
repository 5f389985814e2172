package name.britetec.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.ConfigFeature;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import name.britetec.json.mixin.DynamicMixIn;

/**
 * ObjectMapper的简单封装 , 方便json和列表,对象等之间转化 .
 */
public class JSON {
    /**
     * Filters, mix-ins, date format and features all live on this one mapper. reset() replaces it
     * and drops them all.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 把JAVA对象转化为JSON , 可通过setIgnoreProperties/setExposeProperties过滤对象属性
     * <pre>
     *      JSON json = new JSON();
     *
     *      // 添加过滤器
     *      json.setIgnoreProperties("time" , "title");
     *
     *      // 时间格式
     *      json.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
     *
     *      // 恢复原状
     *      json.reset();
     * </pre>
     *
     * @return 对象为空或转化失败时返回空字符串
     */
    public String from(Object object) {
        // 未设置过滤器时, 注册一个不排除任何属性的默认过滤器
        if (objectMapper.mixInCount() < 1) {
            // This registers the Object mix-in and a filter excluding only a property named "", so
            // every normally named property is still written.
            setIgnoreProperties("");
        }

        // The default filter above is registered even when the input is null.
        if (Objects.isNull(object)) {
            return "";
        }

        try {
            return objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 将json转化为指定的对象, 例如'User user = json.to(userJSON, User.class)'
     *
     * @param jsonStr   json
     * @param valueType 要转化的对象
     * @param <T>       目标类型
     * @return 返回目标类型的参数, 失败时为null
     */
    public <T> T to(String jsonStr, Class<T> valueType) {
        if (Objects.isNull(jsonStr) || jsonStr.isEmpty() || Objects.isNull(valueType)) {
            return null;
        }

        try {
            return objectMapper.readValue(jsonStr, valueType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 将json绑定为指定类型的集合 , 例如 . 'to(json, List.class, User.class)' , 集合类型为空时使用List
     *
     * @param jsonStr        json
     * @param collectionType 目标集合类型
     * @param elementType    目标元素类型
     * @param <T>            目标元素类型
     * @return 目标集合, 失败时为空列表
     */
    public <T> Collection<T> to(String jsonStr, Class<? extends Collection> collectionType, Class<T> elementType) {
        if (Objects.isNull(jsonStr) || jsonStr.isEmpty() || Objects.isNull(elementType)) {
            return new ArrayList<>();
        }

        try {
            // A null collection type falls back to List, which Jackson binds as a concrete list.
            collectionType = Objects.isNull(collectionType) ? List.class : collectionType;
            return objectMapper.readValue(jsonStr, objectMapper.getTypeFactory().
                    constructCollectionType(collectionType, elementType));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 获取指定键的值
     *
     * @param jsonStr json
     * @param node    键
     * @return 键对应的值, 不存在时为空字符串
     */
    public String getNode(String jsonStr, String node) {
        if (Objects.isNull(jsonStr) || jsonStr.isEmpty() || Objects.isNull(node) || node.isEmpty()) {
            return "";
        }

        try {
            JsonNode jsonNode = objectMapper.readTree(jsonStr);
            // has() and get() look only at top-level fields. toString() gives JSON text, so
            // {"a":"x"} yields "\"x\"" with its quotes.
            if (jsonNode.has(node)) {
                return jsonNode.get(node).toString();
            } else {
                // This is thrown only to be caught below, so a missing key ends up as "".
                throw new IllegalArgumentException("方法参数node: " + node + "不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 遍历json数组, 获取指定键的值
     *
     * @param jsonArrStr json数组
     * @param node       键
     * @return jsonArr
     */
    public String getNodes(String jsonArrStr, String node) {
        if (Objects.isNull(jsonArrStr) || jsonArrStr.isEmpty() ||
                Objects.isNull(node) || node.isEmpty()) {
            return "[]";
        }

        try {
            JsonNode jsonNode = objectMapper.readTree(jsonArrStr);
            if (jsonNode.isArray()) {
                // Each element's own top-level value for the key is gathered; elements without it
                // are skipped. For example, [{"a":1},{"b":2},{"a":3}] with "a" gives "[1, 3]".
                List<JsonNode> values = new ArrayList<>();
                for (JsonNode element : jsonNode) {
                    if (element.has(node)) {
                        values.add(element.get(node));
                    }
                }
                if (!values.isEmpty()) {
                    return values.toString();
                } else {
                    throw new IllegalArgumentException("方法参数node: " + node + "不存在");
                }
            } else {
                // Non-array input also ends up as "[]".
                throw new IllegalArgumentException("方法参数jsonStr格式异常: " + jsonArrStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "[]";
    }

    /**
     * 设置JSON输出时 . 忽略的指定的类中的的字段 .
     *
     * @param targetClass     类
     * @param propertyArray   字段
     * @return 'this'
     */
    public JSON setIgnoreProperties(Class targetClass, String... propertyArray) {
        return setPropertiesFilter(targetClass, SimpleBeanPropertyFilter.serializeAllExcept(propertyArray));
    }

    /**
     * 忽略字段
     *
     * @param propertyArray 字段
     * @return 'this'
     * @see JSON#setIgnoreProperties(Class, String...)
     */
    public JSON setIgnoreProperties(String... propertyArray) {
        return setIgnoreProperties(Object.class, propertyArray);
    }

    /**
     * 设置JSON输出时 . 显示的指定的类中的的字段
     *
     * @param targetClass   类
     * @param propertyArray 字段
     * @return 'this'
     */
    public JSON setExposeProperties(Class targetClass, String... propertyArray) {
        return setPropertiesFilter(targetClass, SimpleBeanPropertyFilter.filterOutAllExcept(propertyArray));
    }

    /**
     * 显示字段
     *
     * @param propertyArray 字段
     * @return 'this'
     * @see JSON#setExposeProperties(Class, String...)
     */
    public JSON setExposeProperties(String... propertyArray) {
        return setExposeProperties(Object.class, propertyArray);
    }

    /**
     * 设置序列化和反序列化使用的{@link DateFormat}
     *
     * @param dateFormat 日期格式
     */
    public JSON setDateFormat(DateFormat dateFormat) {
        // The same format is used both for writing and for reading Date values.
        objectMapper.setDateFormat(dateFormat);
        return this;
    }

    public JSON setDateFormat(String pattern) {
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException before anything
        // is changed.
        return setDateFormat(new SimpleDateFormat(pattern));
    }

    /**
     * The separate first parameter forces at least one feature.
     */
    public JSON enable(ConfigFeature firstFeature, ConfigFeature... features) {
        internalEnable(firstFeature);
        for (ConfigFeature feature : features) {
            internalEnable(feature);
        }

        return this;
    }

    public JSON diable(ConfigFeature firstFeature, ConfigFeature... features) {
        internalDisable(firstFeature);
        for (ConfigFeature feature : features) {
            internalDisable(feature);
        }

        return this;
    }

    public JSON reset() {
        // The new mapper also loses the date format and any enabled or disabled features. The next
        // from() registers the default filter again.
        objectMapper = new ObjectMapper();
        return this;
    }

    private JSON setPropertiesFilter(Class targetClass, SimpleBeanPropertyFilter simpleBeanPropertyFilter) {
        objectMapper.addMixIn(targetClass, DynamicMixIn.class);

        // Each call replaces the whole filter provider, so the last ignore or expose call wins for
        // every class. Mix-ins added by earlier calls stay registered.
        objectMapper.setFilterProvider(
                new SimpleFilterProvider().addFilter("dynamicFilter", simpleBeanPropertyFilter));
        return this;
    }

    private void internalEnable(ConfigFeature feature) {
        // Features are sorted by exact class. Anything that is not a SerializationFeature is cast
        // to DeserializationFeature, so only those two kinds are accepted.
        if (Objects.equals(SerializationFeature.class, feature.getClass())) {
            objectMapper.enable((SerializationFeature) feature);
        } else {
            objectMapper.enable((DeserializationFeature) feature);
        }
    }

    private void internalDisable(ConfigFeature feature) {
        if (Objects.equals(SerializationFeature.class, feature.getClass())) {
            objectMapper.disable((SerializationFeature) feature);
        } else {
            objectMapper.disable((DeserializationFeature) feature);
        }
    }
}
