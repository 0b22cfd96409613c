package com.tencent.smartscreen.video.data.factory;

import com.tencent.smartscreen.video.data.po.VideoInfo;

import java.util.List;

/**
 * 数据仓库工厂顶层接口
 *
 * @param <T> 数据类型
 */
public interface IDataFactory<T extends VideoInfo> {
    /**
     * 根据id获取泛型数据
     *
     * @return 泛型数据 {@link VideoInfo}
     */
    T get(String storeType, String coverId);

    /**
     * 获取列表
     *
     * @param begin 开始的index
     * @param num   数量
     * @return 泛型数据 {@link VideoInfo}
     */
    List<T> list(int begin, int num);

    /**
     * 获取条目总数
     *
     * @return 查询语句执行结果
     */
    int count();

    /**
     * 增加单条数据
     *
     * @param data 泛型数据 {@link VideoInfo}
     * @return 执行结果
     */
    int add(T data);

    /**
     * 增加一列数据
     *
     * @param list VideoInfo列表
     * @return 执行结果
     */
    int addList(List<T> list);

    /**
     * 立即增加一列数据
     *
     * @param list VideoInfo列表
     * @return 执行结果
     */
    int addImmediate(List<T> list);

    /**
     * 更新数据
     *
     * @param data 泛型数据 {@link VideoInfo}
     * @return 执行结果
     */
    int update(T data);

    /**
     * 更新一列数据
     *
     * @param list VideoInfo列表
     * @return 执行结果
     */
    int updateList(List<T> list);

    /**
     * 删除一条数据
     *
     * @param data 泛型数据 {@link VideoInfo}
     * @return 执行结果
     */
    int delete(final T data);

    /**
     * 批量删除数据
     * 注: 区别于deleteByStoreType
     *
     * @param list 泛型数据 {@link VideoInfo}
     * @return 执行结果
     */
    int deleteList(List<T> list);

    /**
     * 根据类型删除数据
     *
     * @param storeType 存储的类型 定义在 {@link VideoInfo}
     * @return 执行结果
     */
    int deleteByStoreType(int storeType);

    /**
     * 清空数据
     */
    void clean();
}
