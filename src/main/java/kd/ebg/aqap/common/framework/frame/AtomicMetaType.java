/*
 * Kinds of atomic business metadata a collector reports. BIZ is the only constant.
 */
package kd.ebg.aqap.common.framework.frame;

/**
 * 原子业务元数据的类型
 */
public enum AtomicMetaType {

    BIZ
}
