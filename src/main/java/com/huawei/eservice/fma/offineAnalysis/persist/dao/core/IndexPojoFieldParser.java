/*
 * Turns a POJO class into a map of IndexPojoField objects, one per non-static declared member,
 * keyed by the index field name that NamingUtil derives from the member name. Each member must
 * start with a lowercase letter, have one of the supported types, and have matching getX and setX
 * methods declared in the same class. The first member that breaks a rule aborts parsing with
 * IndexPojoFieldParseException. The resulting fields call the getter and setter by index through a
 * shared reflectasm MethodAccess. Their Lucene indexing options come from an optional
 * FieldDescription annotation or from fixed defaults.
 */
package com.huawei.eservice.fma.offineAnalysis.persist.dao.core;

import com.esotericsoftware.kryo.kryo5.reflectasm.MethodAccess;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.annotation.FieldDescription;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.exception.IndexPojoFieldParseException;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.BinaryPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.BytePojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.DoublePojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.FloatPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.IndexPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.IntegerPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.LongPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.ShortPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.pojofield.StringPojoField;
import com.huawei.eservice.fma.offineAnalysis.persist.dao.util.NamingUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.index.IndexOptions;

/**
 * Pojo列表解析器，用于生成与每个POJO成员对应的{@link IndexPojoField} <p>
 */
public class IndexPojoFieldParser
{
	
	/**
	 * 所支持的数据类型
	 */
	private final static Set<Class<?>> PARAMTYPESET;
	
	
	static
	{
		// Holds the fourteen accepted member types: byte arrays, String, and both the primitive
		// and boxed form of each numeric type; boolean, char and any other type are rejected by
		// checkoutField.
		PARAMTYPESET = new HashSet<Class<?>>(14);
		PARAMTYPESET.add(byte[].class);
		PARAMTYPESET.add(Byte.class);
		PARAMTYPESET.add(byte.class);
		PARAMTYPESET.add(Short.class);
		PARAMTYPESET.add(short.class);
		PARAMTYPESET.add(Integer.class);
		PARAMTYPESET.add(int.class);
		PARAMTYPESET.add(Long.class);
		PARAMTYPESET.add(long.class);
		PARAMTYPESET.add(Float.class);
		PARAMTYPESET.add(float.class);
		PARAMTYPESET.add(Double.class);
		PARAMTYPESET.add(double.class);
		PARAMTYPESET.add(String.class);
	}

	
	/**
	 * 解析POJO中的成员，以获取IndexPojoField对象
	 */
	public final static <T extends IndexPojo> Map<String, IndexPojoField> parse(Class<T> clazz) throws IndexPojoFieldParseException
	{
		// One MethodAccess is shared by every field of the class, so the getter and setter indexes
		// stored in the fields all refer to it.
		MethodAccess access = MethodAccess.get(clazz);
		Map<String, Method> methodMap = getMethodMap(clazz);
		// Only members declared on clazz itself are seen; inherited members get no index field.
		Field[] fields = clazz.getDeclaredFields();
		HashMap<String, IndexPojoField> indexPojoFieldMap = new HashMap<String, IndexPojoField>(fields.length);
		for(Field field: fields)
		{
			// 不处理静态变量
			if(Modifier.isStatic(field.getModifiers())) continue;
			String fieldName = field.getName();
			char firstChar = fieldName.charAt(0);
			Class<?> fieldType = field.getType();
			// 如果此成员不符合规范，则抛出异常
			checkoutField(clazz, fieldName, firstChar, fieldType);
			// 获取POJO成员的get和set方法，如果不存在，则抛出异常
			String str = Character.toUpperCase(firstChar) + fieldName.substring(1);
			// The accessor names capitalise the first letter, so member count yields getCount and
			// setCount; both must be among the declared get/set methods collected by getMethodMap.
			Method getMethod = methodMap.get("get".concat(str));
			Method setMethod = methodMap.get("set".concat(str));
			if(getMethod==null) throw new IndexPojoFieldParseException(
					"Can't find the get method named ".concat("get".concat(str)).concat(" for the field ").concat(fieldName));
			if(setMethod==null) throw new IndexPojoFieldParseException(
					"Can't find the set method named ".concat("set".concat(str)).concat(" for the field ").concat(fieldName));
			// 转换为IndexPojoField对象
			IndexPojoField indexPojoField = toPojoField(field.getAnnotation(FieldDescription.class), fieldType);
			// Every type in PARAMTYPESET has a branch in toPojoField, so this only triggers for a
			// type added to one and not the other.
			if(indexPojoField == null) throw new IndexPojoFieldParseException("Does't Support the Field Type:" + fieldType.getName());
			indexPojoField.setAccess(access);
			// This name is both the map key below and the name a stored Lucene field is looked up
			// by when reading; if two members map to the same index name, only the later one stays
			// in the map.
			indexPojoField.setName(NamingUtil.toIndexFieldName(fieldName));
			// MethodAccess.getIndex resolves by name only, so an overloaded getter or setter is
			// matched by name, not by parameter type.
			indexPojoField.setGetterIndex(access.getIndex(getMethod.getName()));
			indexPojoField.setSetterIndex(access.getIndex(setMethod.getName()));
			// 将成员放入IndexPojoField的集合中
			indexPojoFieldMap.put(indexPojoField.getName(), indexPojoField);
		}
		return indexPojoFieldMap;
	}
	
	
	
	private final static IndexPojoField toPojoField(
			FieldDescription fieldDescription, Class<?> fieldType) throws IndexPojoFieldParseException
	{
		IndexPojoField indexPojoField = null;
		// The member type chooses the field class and its index options; byte, short and int all
		// use the integer options.
		if(fieldType == byte.class || fieldType == Byte.class)
		{
			indexPojoField = new BytePojoField();
			indexPojoField.setIndexType(parseIntegerType(fieldDescription));
		}
		else if(fieldType == short.class || fieldType == Short.class)
		{
			indexPojoField = new ShortPojoField();
			indexPojoField.setIndexType(parseIntegerType(fieldDescription));
		}
		else if(fieldType == int.class || fieldType == Integer.class)
		{
			indexPojoField = new IntegerPojoField();
			indexPojoField.setIndexType(parseIntegerType(fieldDescription));
		}
		else if(fieldType == long.class || fieldType == Long.class)
		{
			indexPojoField = new LongPojoField();
			indexPojoField.setIndexType(parseLongType(fieldDescription));
		}
		else if(fieldType == float.class || fieldType == Float.class)
		{
			indexPojoField = new FloatPojoField();
			indexPojoField.setIndexType(parseFloatType(fieldDescription));
		}
		else if(fieldType == double.class || fieldType == Double.class)
		{
			indexPojoField = new DoublePojoField();
			indexPojoField.setIndexType(parseDoubleType(fieldDescription));
		}
		else if(fieldType == String.class)
		{
			indexPojoField = new StringPojoField();
			indexPojoField.setIndexType(parseStringType(fieldDescription));
		}
		else if(fieldType == byte[].class)
		{
			// Binary members are given no FieldIndexType and ignore any FieldDescription.
			indexPojoField = new BinaryPojoField();
		}

		return indexPojoField;
	}
	
	
	private static FieldIndexType parseStringType(FieldDescription fieldDescription)
	{
		// With the annotation, all five settings come from it, including the IndexOptions.
		if(fieldDescription != null)
		{
			return new FieldIndexType(fieldDescription.indexed(), fieldDescription.tokenized()
				, fieldDescription.omitNorms(), fieldDescription.stored(), fieldDescription.option());
		}
		else
		{
			// Without the annotation a String is indexed, tokenized and stored, has norms omitted,
			// and records document ids only (IndexOptions.DOCS), with no frequencies or positions.
			return new FieldIndexType(true, true
					, true, true, IndexOptions.DOCS);
		}
	}
	
	
	private static FieldIndexType parseDoubleType(FieldDescription fieldDescription)
	{
		if(fieldDescription != null)
		{
			return new FieldIndexType(fieldDescription.indexed(), fieldDescription.tokenized()
					, fieldDescription.omitNorms(), fieldDescription.stored());
		}
		else
		{
			// The numeric defaults match the String ones, except that no IndexOptions value is
			// passed.
			return new FieldIndexType(true, true
					, true, true);
		}
	}
	
	
	private static FieldIndexType parseFloatType(FieldDescription fieldDescription)
	{
		if(fieldDescription != null)
		{
			return new FieldIndexType(fieldDescription.indexed(), fieldDescription.tokenized()
					, fieldDescription.omitNorms(), fieldDescription.stored());
		}
		else
		{
			return new FieldIndexType(true, true
					, true, true);
		}
	}
	
	
	
	private static FieldIndexType parseLongType(FieldDescription fieldDescription)
	{
		if(fieldDescription != null)
		{
			return new FieldIndexType(fieldDescription.indexed(), fieldDescription.tokenized()
					, fieldDescription.omitNorms(), fieldDescription.stored());
		}
		else
		{
			return new FieldIndexType(true, true
					, true, true);
		}
	}
	
	
	
	/**
	 * Shared by byte, short and int members.
	 */
	private static FieldIndexType parseIntegerType(FieldDescription fieldDescription)
	{
		if(fieldDescription != null)
		{
			return new FieldIndexType(fieldDescription.indexed(), fieldDescription.tokenized()
					, fieldDescription.omitNorms(), fieldDescription.stored());
		}
		else
		{
			return new FieldIndexType(true, true
					, true, true);
		}
	}
	
	
	
	private final static <T extends IndexPojo> void checkoutField(
			Class<T> clazz, String fieldName, char firstChar, Class<?> fieldType) throws IndexPojoFieldParseException
	{
		// A member named Count would map to the same getCount and setCount as count, so names that
		// start with an uppercase letter are refused outright.
		if(Character.isUpperCase(firstChar))
		{
			throw new IndexPojoFieldParseException("索引库初始化失败，类".concat(clazz.getName())
					.concat("中，成员名").concat(fieldName).concat("不规范，不能以大写字母开头!"));
		}
		// Exact class match: a subclass or an interface type such as CharSequence is not accepted,
		// even where a value would fit.
		if(!PARAMTYPESET.contains(fieldType))
		{
			throw new IndexPojoFieldParseException("索引库初始化失败，类".concat(clazz.getName())
					.concat("中，成员").concat(fieldName)
					.concat("参数类型不是限定范围").concat(PARAMTYPESET.toString())
					.concat("之一!"));
		}
	}

	
	private final static <T extends IndexPojo> Map<String, Method> getMethodMap(Class<T> clazz)
	{
		Map <String, Method> methodMap = new HashMap<String, Method>();
		for(Method method: clazz.getDeclaredMethods())
		{
			// 为了快速进行POJO成员和get、set方法的匹配存储，先将get/set方法转换为Map<方法名, 方法对象>的形式
			String name = method.getName();
			// Any declared method whose name starts with get or set is kept, including ones
			// unrelated to members; parse looks up only the names it builds.
			if(name.startsWith("get") || name.startsWith("set"))
			{
				// Overloads share a name, so the last one returned by getDeclaredMethods replaces
				// the earlier ones, and that order is unspecified.
				methodMap.put(method.getName(), method);
			}
		}
		return methodMap;
	}
	
}
