package androidx.databinding;

/**
 * Written per app by the data-binding compiler; DataBindingUtil instantiates it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new za.co.d6.relay.DataBinderMapperImpl());
    }
}
