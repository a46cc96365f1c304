/*
 * Maps widget configuration between JSON and public fields by reflection, then rescales sizes for
 * the screen. parseJson looks up each public field by name in the JSON object. It recurses into
 * any field that already holds a nested BaseConfig and copies plain values when their type fits.
 * resolutionAdapt then passes every public int field through DisplayUtil.adaptSize. Subclasses
 * that own nested configs override resolutionAdapt to cascade the call, because the base loop only
 * touches int fields. Typical order: build the config, parse it, then adapt it once.
 */
package cn.uc.gamesdk.core.view.widget.config;

import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.text.DisplayUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * 控件的基本配置信息
 * 譬如控件坐标等
 */
public abstract class BaseConfig{
	/**
	 * 在x轴的偏移
	 */
	public int x;
	/**
	 * 顶部内边距
	 */
	public int topPadding;
	/**
	 * 左侧内边距
	 */
	public int leftPadding;
	/**
	 * 在y轴的偏移
	 */
	public int y;
	/**
	 * 控件宽度
	 */
	public int width;
	/**
	 * 控件高度
	 */
	public int height;
	/**
	 * 控件的背景色
	 */
	public String bgColor;
	/**
	 * 控件的背景图片（获取焦点）
	 */
	public String bgFocusPath;
	/**
	 * 控件的背景图片（普通状态）
	 */
	public String bgNormalPath;
	/**
	 * 控件可见性
	 */
	public boolean visibile;
	/**
	 * 控件左边距
	 */
	public int leftMargin;
	/**
	 * 控件右边距
	 */
	public int rightMargin;
	/**
	 * 控件顶部边距
	 */
	public int topMargin;
	/**
	 * 控件底部边距
	 */
	public int bottomMargin;
	private static final String CLASS_NAME = "BaseConfig";
	
	public BaseConfig(){
		// Widgets start visible, so a JSON object with no visibile key leaves them shown.
		visibile = true;
	}


    /**
     * 将远端下载下来的json数据转化为数据结构
     * @param jso
     */
    public BaseConfig parseJson(final JSONObject jso,final BaseConfig config){
        // A null JSON object gives null, not an empty config, so callers must handle null.
        if(null == jso){
            return null;
        }
        final Class clz = this.getClass();
        BaseConfig instance = null;
        try {
            if(null == config){
                // With no target given, the runtime subclass is created through its public
                // no-argument constructor, so each subclass needs one.
                instance = (BaseConfig) clz.newInstance();
            } else {
                instance = config;
            }
            // getFields returns public fields only, inherited ones included, so private state is
            // never filled from JSON.
            final Field[] fields = clz.getFields();
            for(final Field f : fields){
                final String name = f.getName();
                // Recursion depends on the field's current value. Constructors that create nested
                // configs, as in InputWidgetConfig, are what allow their JSON sub-objects to be
                // parsed.
                final Object refObj = f.get(instance);
                if(refObj instanceof BaseConfig){
                    final JSONObject tmpJsonObj = jso.optJSONObject(name);
                    if(null != tmpJsonObj){
                        final Class tmpClz = f.getType();
                        Object tmpObj = refObj;
                        if(null == tmpObj){
                            tmpObj = tmpClz.newInstance();
                        }
                        // The nested type's own parseJson is called with the existing object as
                        // target. Its fields are filled in place, and the result is stored back on
                        // the field.
                        final Method m = tmpClz.getMethod("parseJson", new Class[]{JSONObject.class,BaseConfig.class});
                        final Object rtn = m.invoke(tmpObj, new Object[]{tmpJsonObj,tmpObj});
                        f.set(instance, rtn);
                    }
                } else {
                    // Static fields are skipped so JSON can never overwrite shared static values.
                    if(!Modifier.isStatic(f.getModifiers())){
                        // A key missing from the JSON leaves the field at its constructor or
                        // previous value.
                        final Object tmpObj = jso.opt(name);
                    if(null != tmpObj){
                        final Class tp = f.getType();
                            // A value is stored when its JSON class matches the field type, or when a
                            // boxed value fits the field; a mismatch is ignored, leaving the old value.
                            if(tp.getName().equals(tmpObj.getClass().getName())){
                        		// Example: a JSON string for bgColor has class java.lang.String,
                        		// which equals the field type, so it is assigned directly.
                        		f.set(instance, tmpObj);
                        	}else if(this.isPrimitiveClass(tmpObj.getClass())){
	                        	//兼容布尔类型标识
	                        	try {
	                        		// Example: JSON width 10 arrives as an Integer.
	                        		// "java.lang.Integer" differs from "int", but Integer is a
	                        		// wrapper, so Field.set unboxes it into width. A Boolean sent
	                        		// for an int field throws and is skipped.
	                        		f.set(instance, tmpObj);
	                        	} catch (IllegalArgumentException e) {
	                        		// 类型不符时忽略该字段
	                        	}
                        	}
                        }
                    }
                }
            }
            Logger.info(clz.getName(), "parseJson", "解析控件配置JSON数据完成");
            return instance;
        } catch (IllegalArgumentException e) {
            Logger.error(clz.getName(), "parseJson", "非法参数异常", e);
        } catch (IllegalAccessException e) {
            Logger.error(clz.getName(), "parseJson", "非法访问出错", e);
        } catch (NoSuchMethodException e) {
            Logger.error(clz.getName(), "parseJson", "方法访问出错", e);
        } catch (InvocationTargetException e) {
            Logger.error(clz.getName(), "parseJson", "对方法内部抛出异常", e);
        } catch (InstantiationException e) {
        }
        // Any reflection failure makes the whole parse return null. All are logged except
        // InstantiationException, which is swallowed silently.
        return null;
    }
    
	/**
	 * Wrapper classes such as Integer expose a static TYPE field that holds their primitive class.
	 * Any other class has no such field, the lookup throws, and the result stays false.
	 */
	private boolean isPrimitiveClass(Class cls){
		boolean result=false;
		try{
			Field fd = cls.getField("TYPE");
			Class primitiveType = (Class)fd.get(null);
			result = primitiveType.isPrimitive();
		}catch(Exception e){
		}
		return result;
	}

    /**
     * 实现类自适应实现这个方法
     */
    public void resolutionAdapt(){
    	// Each call rescales the current values again, so a second call would scale them twice.
    	Field[] fields = this.getClass().getFields();
    	for(int index = 0;index < fields.length;index++){
    		Field f = fields[index];
    		// iconDirection holds a Directions code, not a size, so scaling it would corrupt the
    		// direction. long fields are not matched by "int" and stay unscaled.
    		if("int".equals(f.getType().getName())&&!"iconDirection".equals(f.getName())){
    			try {
					f.setInt(this, DisplayUtil.adaptSize(f.getInt(this)));
				} catch (IllegalArgumentException e) {
					Logger.error(CLASS_NAME, "resolutionAdapter", "非法参数异常", e);
				} catch (IllegalAccessException e) {
					Logger.error(CLASS_NAME, "resolutionAdapter", "非法访问出错", e);
				}
    		}
    	}
    }
}
