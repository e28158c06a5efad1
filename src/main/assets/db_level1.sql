INSERT INTO pack (pid, pname, pkgname) VALUES (3, 'Level 1', 'com.cyvarix.jflashcard');
INSERT INTO cat (cid, cname, pid) VALUES (3, 'Family', 3);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (7, '母', 'mother', 'はは', 'haha', 3);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (8, '父', 'father', 'ちち', 'chichi', 3);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (9, '兄', 'older brother', 'あに', 'ani', 3);
