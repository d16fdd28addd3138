package com.ibm.tivoli.namereconciliation.common;

import com.ibm.tivoli.dataintegration.common.IConstants;

/**
 * Constants in the first group are negative except 100. The MS SQL and Oracle groups use positive
 * vendor numbers, except MSSQL_CONNECTION_CLOSED_SQLCODE.
 */
public interface INrsSQLCodes {

    public static final String COPYRIGHT = IConstants.COPYRIGHT;

    /** 
     * Update count reported for a failed statement in a batch update
     */  
    public static final int BATCH_UPDATE_FAILED = -3;
    
    // integrity constraint violation e.g duplicate key. UNIQUE violation, FK violation.
    public static final String INTEGRITY_CONSTRAINT_SQLSTATE = "23000";
     
    /**
     * 100 is the not-found value in all three groups.
     */
    public static final int NOT_FOUND_SQLCODE=100;
    
    public static final int DUP_KEY_SQLCODE =-803; 
    
    // referential integrity constraint violation.  FK violation.
    public static final int FOREIGN_KEY_ERROR_SQLCODE=-530; 
 
    public static final int UNDEFINED_NAME=-204;

    public static final int TRUNCATION_SQLCODE=-302; 
    
    public static final int DEADLOCK_SQLCODE=-911; 

    /**
     * MSSQL_CONNECTION_CLOSED_SQLCODE reuses this same -900.
     */
    public static final int CONNECTION_CLOSED_SQLCODE=-900; 

    // MS SQL specific values

    public static final int MSSQL_NOT_FOUND_SQLCODE=100;
    
    /**
     * MS SQL reports UNIQUE and PRIMARY KEY violations under separate numbers, so duplicate-key
     * handling needs both 2601 and 2627.
     */
    public static final int MSSQL_DUP_KEY_SQLCODE=2601;  // UNIQUE violation.
    public static final int MSSQL_PRIMARY_KEY_ERROR_SQLCODE=2627; // PK violation.
    
    // referential integrity constraint violation. ALTER TABLE statement conflicted with 
    // the FOREIGN KEY constraint ...
    public static final int MSSQL_FOREIGN_KEY_ERROR_SQLCODE=547; 
    
    // Returned stating that the driver received or has set literal truncation = 0 ON .... If this
    // setting cannot be changed for the current connection or because autocommit has been set to
    // true, it is recommended that the literals be shortened to fit into their target columns.   
    public static final int MSSQL_TRUNCATION_SQLCODE=0;
       
    public static final int MSSQL_DEADLOCK_SQLCODE=1205; 
    
    // unable to read data from SQL Server expecting 60 more byte(s); 
    // socket closed (socket error) (DISFJZJMST00, DISFJZJMST01 ...).
    public static final int MSSQL_CONNECTION_CLOSED_SQLCODE=-900; 
    
    // Oracle specific values
    
    public static final int ORACLE_NOT_FOUND_SQLCODE=100;

    // Unique constraint violation ORA-00001.
    public static final int ORACLE_DUP_KEY_SQLCODE=1; 

    // cannot update or delete parent (Referential integration constraint) 
    // ORA-02292 children records found
    // ORA-02291 parent key not found
    public static final int ORACLE_FOREIGN_KEY_ERROR_SQLCODE=2291;
    
    // data truncation
    public static final int ORACLE_TRUNCATION_SQLCODE=12899;
    
    /**
     * Oracle numbers drop the ORA- prefix and leading zeros. For example, ORA-00001 is stored as
     * 1.
     */
    public static final int ORACLE_DEADLOCK_SQLCODE=60; 

    public static final int ORACLE_CONNECTION_CLOSED_SQLCODE=2019; 


}
