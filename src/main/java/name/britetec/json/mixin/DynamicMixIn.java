package name.britetec.json.mixin;

import com.fasterxml.jackson.annotation.JsonFilter;

/**
 * 动态过滤的mixin
 */
@JsonFilter("dynamicFilter")
public abstract class DynamicMixIn {
}
