-- A small sample of CDM metadata (H2) for the example and the tests. Each GUID is built as
-- NrsUtilities.getGuid(type, name) builds it: the MD5 digest of 'type:name' (3 class,
-- 4 interface, 5 relationship type, 6 attribute, 7 naming policy, 8 naming rule,
-- 9 valid relationship).
--
-- ManagedElement (abstract root)
--   ComputerSystem (naming policy ComputerSystemPolicy, interface Addressable)
--     Server
--   Organization (naming policy OrganizationPolicy)
-- ComputerSystem ownedBy Organization, and so Server ownedBy Organization.

INSERT INTO CDM_VERSION (CV_VERSION, CV_RELEASE, CV_MODIFIER, CV_CREATE_TS)
VALUES (2, 1, 0, TIMESTAMP '2010-01-01 00:00:00');

INSERT INTO NAMING_POLICIES (NP_GUID, NP_NAME) VALUES
    (HASH('MD5', '7:ComputerSystemPolicy'), 'ComputerSystemPolicy'),
    (HASH('MD5', '7:OrganizationPolicy'), 'OrganizationPolicy');

INSERT INTO CLASS_TYPES (CLS_GUID, CLS_PARENT_GUID, CLS_NAMESPACE, NP_GUID, CLS_NAME, CLS_DESC) VALUES
    (HASH('MD5', '3:ManagedElement'), HASH('MD5', '3:ManagedElement'), 'cdm:', NULL,
        'cdm:core.ManagedElement', 'Anything that is managed'),
    (HASH('MD5', '3:ComputerSystem'), HASH('MD5', '3:ManagedElement'), 'cdm:',
        HASH('MD5', '7:ComputerSystemPolicy'), 'cdm:sys.ComputerSystem', 'A computer'),
    (HASH('MD5', '3:Server'), HASH('MD5', '3:ComputerSystem'), 'cdm:', NULL,
        'cdm:sys.Server', 'A computer that serves others'),
    (HASH('MD5', '3:Organization'), HASH('MD5', '3:ManagedElement'), 'cdm:',
        HASH('MD5', '7:OrganizationPolicy'), 'cdm:core.Organization', 'A company or unit');

INSERT INTO NAMING_RULES (NR_GUID, NP_GUID, NR_NAME, NR_PRIORITY, NR_SUPR_REQUIRED) VALUES
    (HASH('MD5', '8:ComputerSystemBySerial'), HASH('MD5', '7:ComputerSystemPolicy'),
        'ComputerSystemBySerial', 1, 0),
    (HASH('MD5', '8:ComputerSystemByOwner'), HASH('MD5', '7:ComputerSystemPolicy'),
        'ComputerSystemByOwner', 2, 1),
    (HASH('MD5', '8:OrganizationByName'), HASH('MD5', '7:OrganizationPolicy'),
        'OrganizationByName', 1, 0);

INSERT INTO NAMING_IDENTIFIERS (NR_GUID, NI_ATTR_NAME, NI_RT_NAME, NI_SUPR_CLS_NAME, NI_ORDER,
        NI_OMITTED, NI_REQUIRED) VALUES
    (HASH('MD5', '8:ComputerSystemBySerial'), 'serialNumber', NULL, NULL, 1, 0, 1),
    (HASH('MD5', '8:ComputerSystemByOwner'), 'name', 'ownedBy', 'cdm:core.Organization', 1, 0, 1),
    (HASH('MD5', '8:OrganizationByName'), 'name', NULL, NULL, 1, 0, 1);

INSERT INTO INTERFACE_TYPES (IT_GUID, IT_PARENT_GUID, IT_NAME) VALUES
    (HASH('MD5', '4:Addressable'), NULL, 'cdm:core.Addressable');

INSERT INTO ATTRIBUTE_TYPES (AT_GUID, AT_NAME, AT_DATATYPE, AT_LENGTH) VALUES
    (HASH('MD5', '6:ComputerSystem.name'), 'name', 'string', 128),
    (HASH('MD5', '6:ComputerSystem.serialNumber'), 'serialNumber', 'string', 64),
    (HASH('MD5', '6:Server.role'), 'role', 'int', NULL),
    (HASH('MD5', '6:Organization.name'), 'name', 'string', 128),
    (HASH('MD5', '6:Addressable.address'), 'address', 'string', 256);

INSERT INTO METADATA_ASSN (MA_FROM_GUID, MA_FROM_TYPE, MA_TO_GUID, MA_TO_TYPE) VALUES
    (HASH('MD5', '3:ComputerSystem'), 3, HASH('MD5', '6:ComputerSystem.name'), 6),
    (HASH('MD5', '3:ComputerSystem'), 3, HASH('MD5', '6:ComputerSystem.serialNumber'), 6),
    (HASH('MD5', '3:ComputerSystem'), 3, HASH('MD5', '4:Addressable'), 4),
    (HASH('MD5', '3:Server'), 3, HASH('MD5', '6:Server.role'), 6),
    (HASH('MD5', '3:Organization'), 3, HASH('MD5', '6:Organization.name'), 6),
    (HASH('MD5', '4:Addressable'), 4, HASH('MD5', '6:Addressable.address'), 6);

INSERT INTO RELATIONSHIP_TYPES (RT_GUID, RT_NAME) VALUES
    (HASH('MD5', '5:ownedBy'), 'ownedBy');

INSERT INTO VALID_REL_TYPES (VRT_GUID, RT_GUID, VRT_FROM_GUID, VRT_TO_GUID, VRT_FROM_CARDINALITY,
        VRT_TO_CARDINALITY) VALUES
    (HASH('MD5', '9:ComputerSystem.ownedBy.Organization'), HASH('MD5', '5:ownedBy'),
        HASH('MD5', '3:ComputerSystem'), HASH('MD5', '3:Organization'), 0, 1),
    (HASH('MD5', '9:Server.ownedBy.Organization'), HASH('MD5', '5:ownedBy'),
        HASH('MD5', '3:Server'), HASH('MD5', '3:Organization'), 0, 1);

INSERT INTO ENUMERATIONS (ENUM_GUID, ENUM_NAME, ENUM_LITERAL_NAME, ENUM_LITERAL_VALUE) VALUES
    (HASH('MD5', 'ServerRole.web'), 'ServerRole', 'web', 1),
    (HASH('MD5', 'ServerRole.database'), 'ServerRole', 'database', 2);
