package androidx.databinding;

/** What the data binding compiler generates in the app: the mapper that DataBindingUtil instantiates. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.mivirel.orbitsmarthome.DataBinderMapperImpl());
    }
}
