-- STAND-IN sample: a small PE database with two isolated regions, 1 and 2, for the runs against the
-- database stand-in (see README.md). It is loaded through a stand-in driver with org.h2.tools.RunScript,
-- the same script for MS SQL Server, DB2 and Oracle connection strings, into the login's current schema.
-- The tools move and delete the sequences on DB2 and Oracle only.

-- System tables
CREATE TABLE VWIsolReg (F_RegionNum INTEGER NOT NULL, F_EnableRegionBK SMALLINT NOT NULL, F_Name VARCHAR(64));
INSERT INTO VWIsolReg VALUES (1, 1, 'Region one');
INSERT INTO VWIsolReg VALUES (2, 0, 'Region two');
CREATE TABLE VWSysNums (F_PEDbVersion INTEGER NOT NULL, F_NextRegion INTEGER);
INSERT INTO VWSysNums VALUES (60, 3);
CREATE TABLE VWRDBObject (F_RegionNum INTEGER, F_ObjectRoot VARCHAR(32) NOT NULL, F_Location VARCHAR(255));
INSERT INTO VWRDBObject VALUES (NULL, 'pe_data', 'VWDATA_TS');
INSERT INTO VWRDBObject VALUES (NULL, 'pe_db_name', 'PESRC');
CREATE TABLE VWObject (F_ObjectId INTEGER NOT NULL, F_Name VARCHAR(64), F_Data BLOB);
INSERT INTO VWObject VALUES (1, 'system config', X'0A0B0C0D');
INSERT INTO VWObject VALUES (2, 'isolated region list', NULL);
CREATE TABLE VWServer (F_ServerName VARCHAR(64) NOT NULL, F_Port INTEGER);
INSERT INTO VWServer VALUES ('pe-server-a', 32776);
CREATE TABLE VWUser (F_UserId INTEGER NOT NULL, F_UserName VARCHAR(64) NOT NULL);
CREATE UNIQUE INDEX VWUser_UX ON VWUser (F_UserId);
INSERT INTO VWUser VALUES (1, 'peadmin');
INSERT INTO VWUser VALUES (2, 'clerk');
INSERT INTO VWUser VALUES (3, 'auditor');

-- Region 1
CREATE TABLE VWAttached1 (F_AttachedId INTEGER NOT NULL, F_Name VARCHAR(64));
INSERT INTO VWAttached1 VALUES (1, 'invoice.pdf');
CREATE TABLE VWEvent1 (F_EventId INTEGER NOT NULL, F_EventName VARCHAR(64), F_Time TIMESTAMP);
CREATE INDEX VWEvent1_IX ON VWEvent1 (F_EventId);
INSERT INTO VWEvent1 VALUES (1, 'Launch', TIMESTAMP '2026-01-05 09:30:00');
INSERT INTO VWEvent1 VALUES (2, 'Complete', TIMESTAMP '2026-01-05 10:15:00');
CREATE TABLE VWRole1 (F_RoleName VARCHAR(64) NOT NULL, F_Members VARCHAR(255));
INSERT INTO VWRole1 VALUES ('Approvers', 'clerk,auditor');
CREATE TABLE VWQueue1_Inbox (F_WobNum VARCHAR(32) NOT NULL, F_Subject VARCHAR(128), F_Locked SMALLINT, F_Attachment BLOB);
CREATE INDEX VWQueue1_Inbox_IX ON VWQueue1_Inbox (F_WobNum, F_Locked);
INSERT INTO VWQueue1_Inbox VALUES ('A1', 'Invoice 17', 0, X'25504446');
INSERT INTO VWQueue1_Inbox VALUES ('A2', 'Invoice 18', 1, NULL);
INSERT INTO VWQueue1_Inbox VALUES ('A3', 'Claim 4', 0, X'00FF00FF');
CREATE TABLE VWRoster1_Default (F_WobNum VARCHAR(32) NOT NULL, F_StartTime TIMESTAMP);
INSERT INTO VWRoster1_Default VALUES ('A1', TIMESTAMP '2026-01-05 09:30:00');
INSERT INTO VWRoster1_Default VALUES ('A2', TIMESTAMP '2026-01-06 11:00:00');
CREATE TABLE VWLog1_Default (F_SeqNumber BIGINT NOT NULL, F_EventType INTEGER, F_Text VARCHAR(255));
CREATE UNIQUE INDEX VWLog1_Default_UX ON VWLog1_Default (F_SeqNumber);
INSERT INTO VWLog1_Default VALUES (101, 350, 'work object created');
INSERT INTO VWLog1_Default VALUES (102, 360, 'work object completed');
CREATE VIEW VWVQueue1_Inbox AS SELECT F_WobNum, F_Subject FROM VWQueue1_Inbox;
CREATE SEQUENCE VWLOG1_DEFAULTSEQ START WITH 103 INCREMENT BY 1 MAXVALUE 999999999999;

-- Region 2
CREATE TABLE VWAttached2 (F_AttachedId INTEGER NOT NULL, F_Name VARCHAR(64));
INSERT INTO VWAttached2 VALUES (1, 'contract.doc');
INSERT INTO VWAttached2 VALUES (2, 'photo.jpg');
CREATE TABLE VWEvent2 (F_EventId INTEGER NOT NULL, F_EventName VARCHAR(64), F_Time TIMESTAMP);
CREATE INDEX VWEvent2_IX ON VWEvent2 (F_EventId);
INSERT INTO VWEvent2 VALUES (1, 'Launch', TIMESTAMP '2026-02-01 08:00:00');
CREATE TABLE VWRole2 (F_RoleName VARCHAR(64) NOT NULL, F_Members VARCHAR(255));
INSERT INTO VWRole2 VALUES ('Reviewers', 'peadmin');
INSERT INTO VWRole2 VALUES ('Clerks', 'clerk');
CREATE TABLE VWQueue2_Inbox (F_WobNum VARCHAR(32) NOT NULL, F_Subject VARCHAR(128), F_Locked SMALLINT, F_Attachment BLOB);
CREATE INDEX VWQueue2_Inbox_IX ON VWQueue2_Inbox (F_WobNum, F_Locked);
INSERT INTO VWQueue2_Inbox VALUES ('B1', 'Contract 9', 0, X'504B0304');
CREATE TABLE VWRoster2_Default (F_WobNum VARCHAR(32) NOT NULL, F_StartTime TIMESTAMP);
INSERT INTO VWRoster2_Default VALUES ('B1', TIMESTAMP '2026-02-01 08:00:00');
CREATE TABLE VWLog2_Default (F_SeqNumber BIGINT NOT NULL, F_EventType INTEGER, F_Text VARCHAR(255));
CREATE UNIQUE INDEX VWLog2_Default_UX ON VWLog2_Default (F_SeqNumber);
INSERT INTO VWLog2_Default VALUES (7, 350, 'work object created');
CREATE VIEW VWVQueue2_Inbox AS SELECT F_WobNum, F_Subject FROM VWQueue2_Inbox;
CREATE SEQUENCE VWLOG2_DEFAULTSEQ START WITH 8 INCREMENT BY 1 MAXVALUE 999999999999;

-- System sequence
CREATE SEQUENCE VWUSERSEQ START WITH 4 INCREMENT BY 1 MAXVALUE 2147483647;
